/*
 * Checks the numeric on-screen keypad. The setup builds a bare JadeWorld over an asset with an
 * empty table, makes it the TouchInputHandler world, and adds a number-type TextFieldEntity at
 * 100,100. Tapping the field opens a NumberInputMethod inside that same world. The tests find the
 * keypad by scanning the world's entities and press a key by adding its listed offset to the
 * keypad's position. ImeManager is a single shared instance, so the teardown hides its input and
 * frees the font cache.
 */
package com.obmebex.gdx.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeAssetInfo;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.gdx.jade.JadeWorld;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.widget.TextFieldEntity;

@RunWith(RobolectricTestRunner.class)
public class NumberInputMethodTest {
    private JadeWorld world;
    private FontCache fonts;
    private TextFieldEntity field;

    @Before
    public void setUp() {
        GameLauncher launcher = new GameLauncher();
        GdxHost.start(launcher);
        launcher.initialize();
        // The anonymous JadeGame supplies only a name and an id; the asset reads internal files
        // and is given an empty asset table.
        JadeAsset asset = new JadeAsset(new JadeGame<JadeWorld, JadeAsset>() {
            @Override
            public String getGameName() {
                return "core";
            }

            @Override
            public String getGameId() {
                return "ui.ime";
            }
        }, Files.FileType.Internal);
        asset.setAssetInfos(new JadeAssetInfo[0]);
        world = new JadeWorld(asset, 1200, 800);
        // The world is initialised and sized before any tap, and it is set as the
        // TouchInputHandler world so that tap() reaches it.
        world.init();
        world.resize(1200, 800);
        TouchInputHandler.getInstance().setWorld(world);

        fonts = new FontCache(new FreeTypeFontGenerator(Gdx.files.internal("shared/font/century_gothic.ttf")));
        field = new TextFieldEntity("", 48, Color.BLACK, fonts);
        field.setInputType(ImeManager.TYPE_NUMBER);
        field.setPosition(100, 100);
        field.setWidth(300);
        // The field spans x 100 to 400, so the taps at 150,110 land inside it.
        field.setPadding(20);
        world.addEntity(field);
    }

    @After
    public void tearDown() {
        ImeManager.getInstance().hideInput();
        fonts.dispose();
    }

    private void tap(float x, float y) {
        TouchInputHandler.getInstance().touchDown((int) x, (int) y, 0, 0);
        TouchInputHandler.getInstance().touchUp((int) x, (int) y, 0, 0);
    }

    /**
     * Returns the first NumberInputMethod among the world's entities, or null when none is open;
     * the tests treat null as the sign that the keypad has closed.
     */
    private NumberInputMethod keypad() {
        for (Entity entity : world.getAllEntities()) {
            if (entity instanceof NumberInputMethod) {
                return (NumberInputMethod) entity;
            }
        }
        return null;
    }

    /** Taps a key of the keypad by its place in the keypad. */
    private void press(Vector2 key) {
        // The 5-pixel nudge puts the tap inside the key rather than on its corner.
        tap(keypad().getX() + key.x + 5, keypad().getY() + key.y + 5);
    }

    @Test
    public void keypadTypesDigitsIntoTheFieldDeletesThemAndConfirmClosesIt() {
        tap(150, 110);
        press(NumberInputMethod.NUMBER_BUTTON_POSITIONS[4]);
        press(NumberInputMethod.NUMBER_BUTTON_POSITIONS[2]);
        press(NumberInputMethod.NUMBER_BUTTON_POSITIONS[0]);
        // The result 420 shows that each index of NUMBER_BUTTON_POSITIONS types the digit equal to
        // that index.
        assertEquals("420", field.getText());
        press(NumberInputMethod.BACKSPACE_BUTTON_POSITION);
        press(NumberInputMethod.BACKSPACE_BUTTON_POSITION);
        // Each backspace removes the last digit: 420, then 42, then 4.
        assertEquals("4", field.getText());

        press(NumberInputMethod.CONFIRM_BUTTON_POSITION);
        // Confirm clears the ImeManager target and takes the keypad out of the world.
        assertNull(ImeManager.getInstance().getTarget());
        assertNull(keypad());
    }

    @Test
    public void fieldTappedAgainKeepsTheKeypadAndReopeningBuildsOneSetOfKeys() {
        tap(150, 110);
        tap(150, 110);
        // A second tap on the field keeps it as the target instead of closing the keypad.
        assertEquals(field, ImeManager.getInstance().getTarget());
        press(NumberInputMethod.CONFIRM_BUTTON_POSITION);
        assertNull(keypad());

        tap(150, 110);
        // the frame, ten digits, backspace and confirm
        assertEquals(13, keypad().getChildren().size());
        press(NumberInputMethod.CONFIRM_BUTTON_POSITION);
        assertNull(keypad());
    }
}
