/*
 * Fetch progress: idle, request in flight, or finished by a reply, a failure or a skipped send.
 */
package com.melrolio.dragon.messaging;

enum MessageState {
    NONE, FETCHING, FETCHED
}
