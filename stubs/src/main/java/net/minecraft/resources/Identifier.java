package net.minecraft.resources;

/** Stand-in for Minecraft's resource identifier, namespace:path, with the game's allowed characters. */
public record Identifier(String namespace, String path) {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    public Identifier {
        if (!isValid(namespace, false) || !isValid(path, true)) {
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Without a colon the namespace is minecraft; returns null when the text is no valid id. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? DEFAULT_NAMESPACE : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return isValid(namespace, false) && isValid(path, true) ? new Identifier(namespace, path) : null;
    }

    private static boolean isValid(String part, boolean allowSlash) {
        return part.chars().allMatch(c -> (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '_' || c == '-' || c == '.' || (allowSlash && c == '/'));
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
