package com.leon.saintsdragons.server.entity.dragons;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Saint's Dragons: the Mossback, which cannot be tamed. */
public class Mossback extends LivingEntity {
    public Mossback(EntityType<? extends Mossback> type, Level level) { super(type, level); }
}
