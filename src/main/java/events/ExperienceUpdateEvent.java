package events;

/**
 * Posted (sticky) when a game screen starts, so that its experience bar is refreshed.
 */
public class ExperienceUpdateEvent {
}
