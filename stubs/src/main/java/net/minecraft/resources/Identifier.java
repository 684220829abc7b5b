package net.minecraft.resources;

/**
 * Stand-in for Minecraft's namespaced id, such as minecraft:plains.
 */
public record Identifier(String namespace, String path) {
    /** An id without a namespace is in minecraft's, as in the game. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id)
                : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
