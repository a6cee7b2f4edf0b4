// Stand-in for the host's kinds of notification.
package com.intellij.notification;

public enum NotificationType {
  IDEA_TIP, INFORMATION, WARNING, ERROR
}
