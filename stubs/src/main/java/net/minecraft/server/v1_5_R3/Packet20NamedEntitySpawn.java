// Stand-in for the Minecraft server's Packet20NamedEntitySpawn: shows a player entity, under the name
// it has when the packet is made, to the client that receives it.
package net.minecraft.server.v1_5_R3;

import org.bukkit.craftbukkit.v1_5_R3.CraftServer;

public class Packet20NamedEntitySpawn extends Packet {
    private final String name;

    public Packet20NamedEntitySpawn(EntityPlayer entity) {
        name = entity.name;
    }

    @Override
    public String toString() {
        return "NamedEntitySpawn " + CraftServer.showColors(name);
    }
}
