package com.Akeltroll.dragonsofberk.entity.base.dragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/** Stand-in for Dragons of Berk: the base class of its dragons. */
public class ADragonBase extends TamableAnimal {
    public ADragonBase(EntityType<? extends ADragonBase> type, Level level) { super(type, level); }
}
