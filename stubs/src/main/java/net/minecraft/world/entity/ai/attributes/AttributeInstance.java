// Stand-in for Minecraft's AttributeInstance: one attribute of one entity, a base value plus the
// modifiers applied to it (keyed by their id); its value is the base with every addition summed in.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == AttributeModifier.Operation.ADDITION) value += modifier.getAmount();
        }
        return value;
    }

    public boolean m_22109_(AttributeModifier modifier) {
        return modifiers.get(modifier.getId()) != null;
    }

    public void m_22125_(AttributeModifier modifier) {
        modifiers.put(modifier.getId(), modifier);
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }
}
