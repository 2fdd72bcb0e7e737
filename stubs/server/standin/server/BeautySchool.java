package standin.server;

/** Routes of the /beauty API: see register. */
class BeautySchool {
    static void register(Beauty b) {
    }
}
