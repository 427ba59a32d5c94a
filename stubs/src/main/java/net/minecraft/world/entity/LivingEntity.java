package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1. */
public abstract class LivingEntity extends Entity {
    private float health = 20;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public boolean m_6084_() { return !m_213877_() && health > 0; }

    /**
     * Stores any value, unlike Minecraft, which clamps to between zero and max health.
     */
    public void m_21153_(float health) { this.health = health; }
}
