// Stand-in for the Minecraft server's EntityPlayer: a player's server-side entity and its connection.
package net.minecraft.server.v1_5_R3;

public class EntityPlayer {
    public String name;
    public PlayerConnection playerConnection;

    public EntityPlayer(String name) {
        this.name = name;
        playerConnection = new PlayerConnection(name);
    }
}
