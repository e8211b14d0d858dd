/*
 * IconWidget constructs one of these for each cloud and keeps nothing of it; it holds no state.
 */
public final class Clock
{
}
