/*
 * Holds the single shared instances of the pet handlers that HandlerRegistry registers. Every
 * lookup for these actions gets the same object.
 */
package com.melrolio.dragon.net.handler;

public class PetHandlers {
    public static final CommandHandler petTrainListHandler = new PetTrainListHandler();
    public static final CommandHandler petTrainHandler = new PetTrainHandler();
    public static final CommandHandler petTrainSpeedupHandler = new PetTrainSpeedupHandler();
    public static final CommandHandler petCreateHandler = new PetCreateHandler();
    public static final CommandHandler petExpHandler = new PetExpHandler();
}
