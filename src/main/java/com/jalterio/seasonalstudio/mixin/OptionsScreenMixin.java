/*
 * Adds a "Seasons..." button at the top right of the options screen, which opens the SeasonClient
 * screen with this options screen passed in. The button is moved again whenever the screen lays
 * out its elements, so it stays right-aligned after a resize.
 */
package com.jalterio.seasonalstudio.mixin;

import com.jalterio.seasonalstudio.SeasonClient;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin extends Screen {
    @Unique
    private Button seasonalstudio$button;

    protected OptionsScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void seasonalstudio$add(CallbackInfo ci) {
        // The x position is the width minus 86, and the button is 78 wide, which leaves an 8-pixel
        // right margin, for example a width of 427 gives x 341.
        this.seasonalstudio$button = addRenderableWidget(Button.builder(Component.literal("Seasons..."),
                        button -> SeasonClient.get().open(this))
                .bounds(this.width - 86, 6, 78, 20).build());
    }

    @Inject(method = "repositionElements", at = @At("TAIL"))
    private void seasonalstudio$move(CallbackInfo ci) {
        // Guards against a layout pass that happens before init has created the button.
        if (this.seasonalstudio$button != null) {
            this.seasonalstudio$button.setX(this.width - 86);
        }
    }
}
