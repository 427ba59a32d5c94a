package com.leon.saintsdragons.server.entity.base;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/** Stand-in for Saint's Dragons: the base class of its tamable dragons. */
public class DragonEntity extends TamableAnimal {
    public DragonEntity(EntityType<? extends DragonEntity> type, Level level) { super(type, level); }
}
