/**
 * Prints where the game enters and leaves its steps.
 */
public final class Trace {

    /**
     * Enter and exit print the same way, to standard output.
     */
    static void enter(String text) {
        System.out.println(text);
    }

    static void exit(String text) {
        System.out.println(text);
    }
}
