/*
 * Keeps the settings view from construction until unBind clears it; the view interface declares no
 * methods.
 */
package com.velveren.goodweather.screen.settings;

public class SettingsPresenter {
    public SettingsPresenter(SettingsView view) {
        this.view = view;
    }

    private SettingsView view;

    public void unBind() {
        view = null;
    }
    

    public interface SettingsView {

    }
}
