/*
 * Holds one shared handler instance for each general command, so callers reuse these static
 * constants instead of creating handlers.
 */
package com.melrolio.dragon.net.handler;

public class CommandRegistry {

    /**
     * Each constant is created once when the class is first loaded.
     */
    public static final CommandHandler versionCommand = new VersionCommandHandler();
    public static final CommandHandler notifConfirmCommand = new NotifConfirmHandler();
    public static final CommandHandler playerInfoCommand = new PlayerInfoHandler();
    public static final CommandHandler playerStatsCommand = new PlayerStatsHandler();
    public static final CommandHandler petInfoCommand = new PetInfoHandler();
    public static final CommandHandler regionSelectCommand = new RegionSelectHandler();
    public static final CommandHandler regionListCommand = new RegionListHandler();
    public static final CommandHandler loginCommand = new LoginHandler();
    public static final CommandHandler urlOpenCommand = new UrlOpenHandler();
    public static final CommandHandler md5ListCommand = new Md5ListCommandHandler();
}
