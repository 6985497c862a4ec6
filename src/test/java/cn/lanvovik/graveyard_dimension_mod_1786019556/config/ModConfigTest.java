package cn.lanvovik.graveyard_dimension_mod_1786019556.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.lanvovik.graveyard_dimension_mod_1786019556.config.ModConfig.YouyouStyle;

import org.junit.jupiter.api.Test;

class ModConfigTest {

    @Test
    void styleAcceptsEveryAliasAndFallsBackOnUnknownText() {
        assertEquals(YouyouStyle.FREE, YouyouStyle.parse(" Mesh ", YouyouStyle.BOX));
        assertEquals(YouyouStyle.BOX, YouyouStyle.parse("CUBE", YouyouStyle.FREE));
        assertEquals(YouyouStyle.BOX, YouyouStyle.parse("方格", YouyouStyle.FREE));
        assertEquals(YouyouStyle.BOX, YouyouStyle.parse("round", YouyouStyle.BOX));
        assertEquals(YouyouStyle.FREE, YouyouStyle.parse(null, YouyouStyle.FREE));
    }

    @Test
    void scaleIsTheConfiguredPercentAsAFactor() {
        assertEquals(0.47f, ModConfig.youyouScale());
    }
}
