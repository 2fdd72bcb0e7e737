package standin.server;

/** Actions of the .ashx handlers: see register. */
class GarrezaStart {
    static void register(Garreza g) {
    }
}
