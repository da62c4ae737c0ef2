/*
 * Gives Mod Menu a factory that opens VelneVikConfigScreen, passing Mod Menu's screen as the
 * parent to return to.
 */
package com.velnevik;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Integración con Mod Menu. */
public final class VelneVikModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return VelneVikConfigScreen::new;
    }
}
