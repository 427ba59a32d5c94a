package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.20.1: keeps the chat and action-bar lines it is sent and prints them. */
public abstract class Player extends LivingEntity {
    /** Host: the lines shown, chat and action bar apart. */
    public final List<Component> chat = new ArrayList<>(), actionBar = new ArrayList<>();

    protected Player(Level level, UUID id) {
        super(new EntityType<Player>(), level);
        m_20084_(id);
    }

    public void m_213846_(Component message) { m_5661_(message, false); }

    public void m_5661_(Component message, boolean onActionBar) {
        (onActionBar ? actionBar : chat).add(message);
        var colour = message instanceof MutableComponent m && m.formatting() != null ? "[" + m.formatting() + "] " : "";
        System.out.println((onActionBar ? "[action bar] " : "[chat] ") + colour + message.getString());
    }
}
