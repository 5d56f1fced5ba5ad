// Stand-in for the Minecraft server's PlayerConnection: the console prints each packet sent to the player.
package net.minecraft.server.v1_5_R3;

public class PlayerConnection {
    private final String receiver;

    public PlayerConnection(String receiver) {
        this.receiver = receiver;
    }

    public void sendPacket(Packet packet) {
        System.out.println("[" + receiver + "] packet " + packet);
    }
}
