package common;

import androidx.annotation.Nullable;

/**
 * A date range chosen in an order list's date filter: start and end as yyyy-MM-dd. The pages read
 * the two ends under several names; all return the same values.
 */
public class DateRange {

    @Nullable
    private final String start;
    @Nullable
    private final String end;

    public DateRange(@Nullable String start, @Nullable String end) {
        this.start = start;
        this.end = end;
    }

    @Nullable
    public String getStart() {
        return start;
    }

    @Nullable
    public String getEnd() {
        return end;
    }

    @Nullable
    public String start() {
        return start;
    }

    @Nullable
    public String end() {
        return end;
    }

    @Nullable
    public String getStartDate() {
        return start;
    }

    @Nullable
    public String getEndDate() {
        return end;
    }

    @Nullable
    public String startDate() {
        return start;
    }

    @Nullable
    public String endDate() {
        return end;
    }
}
