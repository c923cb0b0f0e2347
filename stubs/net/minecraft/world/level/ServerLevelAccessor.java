// Stand-in for Minecraft 1.21.1's ServerLevelAccessor: a level of the server.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
