// Stand-in for the host's balloon notification: its group, title, content and kind.
package com.intellij.notification;

public class Notification {
  private final String groupId;
  private final String title;
  private final String content;
  private final NotificationType type;

  public Notification(String groupId, String title, String content, NotificationType type) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public NotificationType getType() {
    return type;
  }

  /** Shows this notification: publishes it on the project's message bus, or the application's when there is none. */
  public void notify(com.intellij.openapi.project.Project project) {
    com.intellij.openapi.components.ComponentManager target =
      project != null ? project : com.intellij.openapi.application.ApplicationManager.getApplication();
    target.getMessageBus().syncPublisher(Notifications.TOPIC).notify(this);
  }
}
