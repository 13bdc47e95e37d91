package events;

/**
 * Posted when the active boosters change, so that a running game sends its client info again.
 */
public class BoosterStateEvent {
}
