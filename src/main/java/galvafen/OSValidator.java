package galvafen;

public class OSValidator {

    /**
     * Tells whether the running system is macOS.
     * @return true on macOS
     */
    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
}
