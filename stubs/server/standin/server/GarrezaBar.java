package standin.server;

/** Actions of the .ashx handlers: see register. */
class GarrezaBar {
    static void register(Garreza g) {
    }
}
