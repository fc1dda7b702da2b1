/*
 * Shows the final score after the game ends and returns to the main menu when the main input is
 * pressed. For a new high score, it draws the score at default scale with a new-highscore line.
 * Otherwise it draws the score smaller, together with the stored local high score read through the
 * Ouya facade. update switches screens itself through VaultGame.setScreen, since isDone returns
 * false.
 */
package be.oblanor.vault;

import be.oblanor.gdxUtils.GameScreen;
import be.oblanor.gdxUtils.Options;
import be.oblanor.gdxUtils.Text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import tv.ouya.console.api.OuyaFacade;

public class HighScoreScreen extends GameScreen {

    private final int score;
    private final boolean highScore;

    private final SpriteBatch spriteBatch;

    public HighScoreScreen(int score, boolean isNewHighScore) {
        this.score = score;
        this.highScore = isNewHighScore;
        spriteBatch = new SpriteBatch();
        Text.init(spriteBatch, "hiero");
    }

    @Override
    public void update(float delta) {
        if (Options.gdxGame.getInputManager().mainPressed()) {
            VaultGame.setScreen(new MainMenu());
        }
    }

    @Override
    public void draw(float delta) {
        Text.render("Congratulations!", -1, Gdx.graphics.getHeight() - 50, 4);
        Text.render("You finished the game!", -1, Gdx.graphics.getHeight() - 300, 1.5f);
        if(this.highScore) {
            Text.render("Score: " + score, -1, -1);
        }
        else {
            Text.render("Score: " + score, -1, -1, 1.5f);
        }
        if (this.highScore) {
            Text.render("New Highscore!", -1, 450, 1.5f);
        }
        else {
            // Reads the stored value under the localHighScore key on every draw.
            Text.render("Highscore: " + OuyaFacade.getInstance().getGameData("localHighScore"), -1, 425, .7f);
        }
        Text.render("Press {O} to return to the main menu.", -1, 150);
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
    }

    @Override
    public GameScreen getNextScreen() {
        return new MainMenu();
    }
}
