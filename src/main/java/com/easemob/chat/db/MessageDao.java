/*
 * Declares an empty class in the db package, with no fields or methods.
 */
package com.easemob.chat.db;

public class MessageDao {
}
