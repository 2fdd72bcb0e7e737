package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyMall {
    static void register(Beauty b) {
    }
}
