/*
 * Derives an RGBA float color from an owner id, the same on every call. Fill colors use alpha 0.25
 * and line colors full opacity.
 */
package sk.galvatec.mc.heatprotect.visualize;

import java.awt.Color;

/**
 * Stable per-owner colors.
 */
public final class OwnerColors {
    private static final float FILL_ALPHA = 0.25f;

    private OwnerColors() {
    }

    public static float[] fillColor(int ownerId) {
        return ownerColor(ownerId, FILL_ALPHA);
    }

    public static float[] lineColor(int ownerId) {
        return ownerColor(ownerId, 1.0f);
    }

    private static float[] ownerColor(int ownerId, float alpha) {
        // The hue steps 137.508 degrees per id: id 1 gives 137.508, and id 3 gives 52.524 after
        // wrapping.
        float hue = ((ownerId * 137.508f) % 360f);
        int rgb = Color.HSBtoRGB(hue / 360f, 0.65f, 0.95f);
        return new float[] {
                ((rgb >> 16) & 0xFF) / 255f,
                ((rgb >> 8) & 0xFF) / 255f,
                (rgb & 0xFF) / 255f,
                alpha
        };
    }
}
