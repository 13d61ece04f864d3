package app.analytics;

public final class ParamValue {

    private final String value;
    private final int kind;

    private ParamValue(int kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    static public ParamValue ofStringKindOne(String value) {
        return new ParamValue(1, value);
    }

    static public ParamValue ofIntKindTwo(int value) {
        return new ParamValue(2, String.valueOf(value));
    }

    static public ParamValue ofIntKindThree(int value) {
        return new ParamValue(3, String.valueOf(value));
    }

    static public ParamValue ofStringKindFour(String value) {
        return new ParamValue(4, value);
    }

    static public ParamValue ofStringKindFive(String value) {
        return new ParamValue(5, value);
    }

}
