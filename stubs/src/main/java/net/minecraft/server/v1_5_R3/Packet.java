// Stand-in for the Minecraft server's Packet: something sent to a player's client.
package net.minecraft.server.v1_5_R3;

public abstract class Packet {
}
