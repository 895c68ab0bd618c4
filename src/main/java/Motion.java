/**
 * A value that changes with time, counted in milliticks.  The value stays
 * at its start until the lead time has passed, then moves in a straight
 * line toward its end for the rest of the span.
 */
public final class Motion
{
/**
 * Instances come only from the static factories.
 */
private Motion(final int start, final int end, final int span,
               final boolean repeats)
{
this.start = start;
this.end = end;
this.span = span;
this.repeats = repeats;
}

/**
 * Creates a motion that starts again from its start each time it has run.
 * @param start the value before and at the start of each run.
 * @param end the value that each run moves toward.
 * @param span the lead time plus the running time.
 */
public static Motion loop(final int start, final int end, final int span)
{
return new Motion(start, end, span, true);
}

/**
 * Creates a motion that reaches its end once and stays there.
 * @param start the value before and at the start of the run.
 * @param end the value reached at the end of the run.
 * @param span the lead time plus the running time.
 */
public static Motion step(final int start, final int end, final int span)
{
return new Motion(start, end, span, false);
}

/**
 * Sets the time before the motion starts.
 * @param leadTime the time, in milliticks, that the value stays at its start.
 */
public final void setLeadTime(final long leadTime)
{
this.leadTime = leadTime;
}

/**
 * Moves the clock forward.
 * @param milliticks the time to add.
 */
public final void advance(final int milliticks)
{
time += milliticks;
}

/**
 * Returns the time on the clock, which starts at 0.
 */
public final long getTime()
{
return time;
}

/**
 * Returns the value at the current time.
 */
public final int getValue()
{
if (time < leadTime) return start;
long running = span - leadTime;
// A lead time at or past the span leaves no running time, so the value jumps to end once the lead
// has passed.
if (running <= 0) return end;
long elapsed = time - leadTime;
// A loop with start 0, end 100, span 1500 and lead 500 runs for 1000; at time 1750 elapsed is 1250
// % 1000 = 250, giving 25.
if (repeats) elapsed %= running;
else if (elapsed >= running) return end;
// Widening to long keeps both end - start and its product with elapsed from overflowing; the
// result lies between start and end, so it fits an int.
return (int) (start + ((long) end - start) * elapsed / running);
}

private final int start;
private final int end;
private final int span;
private final boolean repeats;
private long leadTime;
private long time;
}
