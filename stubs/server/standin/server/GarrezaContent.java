package standin.server;

/** Actions of the .ashx handlers: see register. */
class GarrezaContent {
    static void register(Garreza g) {
    }
}
