package events;

/**
 * Posted when the current user's data (AppController.currentUser, boosters, quests) was replaced.
 */
public class UserInfoUpdatedEvent {
}
