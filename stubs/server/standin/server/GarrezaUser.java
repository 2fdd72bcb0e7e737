package standin.server;

/** Actions of the .ashx handlers: see register. */
class GarrezaUser {
    static void register(Garreza g) {
    }
}
