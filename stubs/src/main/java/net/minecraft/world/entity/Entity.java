// Stand-in for Minecraft's Entity: a thing in a level with position, motion, ids, tags, persistent data and removal.
// Saves to / loads from a CompoundTag, moves with a plain block collision and changes level through an ITeleporter.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private UUID uuid;
    private int id = NEXT_ID.incrementAndGet();
    private CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean onGround;
    private float maxUpStep;
    private boolean shiftKeyDown;

    public int f_19797_;
    /** The position at the start of the current tick. */
    public double f_19790_, f_19791_, f_19792_;
    public final RandomSource f_19796_;
    public boolean f_19794_;
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = RandomSource.m_216335_(new java.util.Random().nextLong());
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // ---- level, server, type ----

    public Level m_9236_() { return level; }

    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    public EntityType<?> m_6095_() { return type; }

    public DamageSources m_269291_() { return new DamageSources(); }

    // ---- ids ----

    public int m_19879_() { return id; }

    public UUID m_20148_() { return uuid; }

    /** For the stand-in: gives the entity a known UUID (players keep theirs on both sides). */
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** For the stand-in: gives the entity a known id (single-player's client player takes its server player's). */
    public void setId(int id) { this.id = id; }

    // ---- position, rotation, motion ----

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int m_146903_() { return (int) Math.floor(x); }

    public int m_146907_() { return (int) Math.floor(z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Eye height: 0.85 of the entity's height above its feet. */
    public double m_20188_() { return y + m_20206_() * 0.85; }

    /** Unit vector the entity looks along, from its yaw and pitch (degrees). */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos);
    }

    /** The stand-in's levels hold no fluids (the mod names none), so nothing is ever in water. */
    public boolean isInWater() { return false; }

    public Vec3 m_20184_() { return motion; }

    public void m_20256_(Vec3 motion) { this.motion = motion; }

    public void m_20334_(double dx, double dy, double dz) { this.motion = new Vec3(dx, dy, dz); }

    public void m_5997_(double dx, double dy, double dz) {
        this.motion = motion.m_82520_(dx, dy, dz);
    }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public void m_274367_(float maxUpStep) { this.maxUpStep = maxUpStep; }

    public boolean m_6144_() { return shiftKeyDown; }

    /** For the host: the player holds sneak. */
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /** Moves by the given offset; without f_19794_ a solid block stops the move (stepping up to the step height). */
    public void m_6478_(MoverType type, Vec3 delta) {
        if (f_19794_ || level == null) {
            m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_);
            return;
        }
        double nx = x + delta.f_82479_, nz = z + delta.f_82481_;
        if (solidAt(nx, y, nz)) {
            double up = Math.floor(y) + 1 - y;
            if (up <= Math.max(maxUpStep, 0.6) && !solidAt(nx, y + up, nz)) {
                y += up;
            } else {
                nx = x;
                nz = z;
            }
        }
        double ny = y + delta.f_82480_;
        onGround = false;
        if (delta.f_82480_ < 0) {
            for (int by = (int) Math.floor(y - 1.0E-7); by >= (int) Math.floor(ny); by--) {
                if (solidAt(nx, by, nz)) {
                    ny = by + 1;
                    onGround = true;
                    motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
                    break;
                }
            }
        } else if (delta.f_82480_ > 0 && solidAt(nx, ny + m_20206_(), nz)) {
            ny = y;
            motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
        }
        m_6034_(nx, ny, nz);
    }

    private boolean solidAt(double x, double y, double z) {
        BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        return level.m_8055_(pos).blocksMotion();
    }

    /** One tick of plain physics: gravity, the move itself and drag. */
    protected void applyMotion() {
        if (!noGravity) motion = motion.m_82520_(0, -0.08, 0);
        m_6478_(MoverType.SELF, motion);
        double drag = onGround ? 0.6 : 0.91;
        motion = new Vec3(motion.f_82479_ * drag, motion.f_82480_ * 0.98, motion.f_82481_ * drag);
    }

    // ---- size and distance ----

    public float m_20205_() { return type.width(); }

    public float m_20206_() { return type.height(); }

    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public double m_20280_(Entity other) { return distSqr(other.x, other.y, other.z); }

    private double distSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) { return distSqr(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    // ---- names, tags, persistent data ----

    public Component m_5446_() { return type.m_20676_(); }

    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) { return tags.add(tag); }

    public boolean m_20137_(String tag) { return tags.remove(tag); }

    public CompoundTag getPersistentData() { return persistentData; }

    // ---- state ----

    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_213877_() { return removalReason != null; }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** Nothing in the stand-in makes an entity invisible (the mod names no invisibility effect). */
    public boolean m_20145_() { return false; }

    public boolean m_5833_() { return false; }

    public boolean m_6087_() { return false; }

    public boolean m_5829_() { return false; }

    public boolean m_6094_() { return false; }

    public boolean m_7307_(Entity other) { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_8119_() {
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19797_++;
    }

    // ---- saving ----

    /** Saves this entity with its type id, so EntityType.m_20645_ can make it again; false when it has no id. */
    public boolean m_20223_(CompoundTag tag) {
        if (m_213877_()) return false;
        tag.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(type).toString());
        saveWithoutId(tag);
        return true;
    }

    /** Saves the common state and the entity's own additional data (no type id). */
    CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(motion.f_82479_, motion.f_82480_, motion.f_82481_));
        tag.m_128365_("Rotation", doubles(yRot, xRot));
        tag.m_128362_("UUID", uuid);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        if (!persistentData.isEmpty()) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Loads the state written by saveWithoutId. */
    void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(num(pos, 0), num(pos, 1), num(pos, 2));
        ListTag mo = tag.m_128437_("Motion", 6);
        if (mo.size() == 3) motion = new Vec3(num(mo, 0), num(mo, 1), num(mo, 2));
        ListTag rot = tag.m_128437_("Rotation", 6);
        if (rot.size() == 2) {
            yRot = (float) num(rot, 0);
            xRot = (float) num(rot, 1);
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData").m_6426_() : new CompoundTag();
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }

    private static double num(ListTag list, int i) {
        Tag t = list.get(i);
        return t instanceof NumericTag n ? n.number().doubleValue() : 0;
    }

    // ---- level changes ----

    /** Puts the entity in another level (the caller moves it between the levels' entity lists). */
    protected void setLevel(Level level) { this.level = level; }

    /**
     * Moves this entity to another level: the teleporter gives the arrival (PortalInfo) and places it;
     * the same entity leaves the old level and is added to the new one.
     */
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        if (!(level instanceof ServerLevel from) || m_213877_()) return null;
        PortalInfo info = teleporter.getPortalInfo(this, destination,
                l -> new PortalInfo(m_20182_(), motion, yRot, xRot));
        if (info == null) return null;
        return teleporter.placeEntity(this, from, destination, yRot, spawnPortal -> {
            from.removeEntity(this);
            setLevel(destination);
            m_7678_(info.pos.f_82479_, info.pos.f_82480_, info.pos.f_82481_, info.yRot, info.xRot);
            this.motion = info.speed;
            if (!destination.m_7967_(this)) m_142687_(RemovalReason.CHANGED_DIMENSION);
            return this;
        });
    }

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }
}
