package flashsale;

/**
 * State of a flash-sale session or of a coupon's use window: upcoming, active or ended, each with
 * the code the server sends (0, 1, 2). The screens name the same three states several ways; the
 * aliases below are the same instances, so they compare equal. None is the reset state of a coupon
 * item that has not been taken yet.
 */
public final class FlashStatus {

    public static final FlashStatus Upcoming = new FlashStatus(0);
    public static final FlashStatus Active = new FlashStatus(1);
    public static final FlashStatus Ended = new FlashStatus(2);
    public static final FlashStatus None = new FlashStatus(-1);

    public static final FlashStatus FlashStatusUpcoming = Upcoming;
    public static final FlashStatus FlashStatusActive = Active;
    public static final FlashStatus FlashStatusEnded = Ended;
    public static final FlashStatus ACTIVE = Active;
    public static final FlashStatus Started = Active;

    private final int code;

    private FlashStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int code() {
        return code;
    }

    public FlashStatus getInstance() {
        return this;
    }

    public FlashStatus create() {
        return this;
    }

    @Override
    public String toString() {
        return "FlashStatus(" + code + ")";
    }
}
