/*
 * Mail states UNREAD, READED and GETTED_ATTACHMENT; MailEntity starts at UNREAD.
 */
package com.melrolio.dragon.model;

public enum MailStatus {
	UNREAD, READED, GETTED_ATTACHMENT
}
