/*
 * Three room states, declared in the order NONE, WAITING, START.
 */
package com.melrolio.dragon.activities.netbattle;

enum RoomStatus {
    NONE,
    WAITING,
    START,
}
