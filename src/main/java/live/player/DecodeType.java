/*
 * Three decode modes, where toString returns the constant's own name, such as "SOFT".
 */
package live.player;

public enum DecodeType {
    HARD("HARD"),
    SOFT("SOFT"),
    AUTO("AUTO");

    private String label;

    DecodeType(String str) {
        this.label = str;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
