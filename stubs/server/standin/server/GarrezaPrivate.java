package standin.server;

/** Actions of the .ashx handlers: see register. */
class GarrezaPrivate {
    static void register(Garreza g) {
    }
}
