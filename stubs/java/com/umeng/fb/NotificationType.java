// Stand-in for Umeng feedback's NotificationType.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
