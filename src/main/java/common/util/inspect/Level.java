package common.util.inspect;

public enum Level {

    CFG(0x3f),
    TRC(0x1F),
    DBG(0xF),
    INF(0x7),
    ERR(0x3),
    EXC(0x1),
    NONE(0x0),
    ALL(0xff);

    private final int level;

    private Level(int level) {
        this.level = level;
    }

    /**
     * True when this level's bits fit within current's, e.g. ERR under DBG: 3^15=12 ≤ 15;
     * reversed, 12 > 3.
     */
    public boolean isEnabled(Level current) {
        return (level ^ current.level) <= current.level;
    }

}
