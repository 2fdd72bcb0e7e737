package standin.server;

/** Routes of the /beauty API: see register. */
class BeautyOrder {
    static void register(Beauty b) {
    }
}
