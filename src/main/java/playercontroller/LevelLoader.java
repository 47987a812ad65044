package playercontroller;

import wildtangent.webdriver.WTModel;
import wildtangent.webdriver.WTObject;
import wildtangent.webdriver.WTOnLoadEvent;
import wildtangent.webdriver.WTStage;

/**
 * Loads one level at a time into the stage.
 */
public class LevelLoader {
    protected WTStage stage;
    /** the level loaded last */
    protected WTModel level = null;

    public LevelLoader(WTStage stage) {
        this.stage = stage;
    }

    // Replaces the level loaded before with the one at url; onLoad is called once it and its
    // children have loaded.
    public WTModel loadLevel(String url, WTOnLoadEvent onLoad) {
        if (level != null) {
            stage.removeObject(level);
        }
        level = ((WTObject) stage).getCreator().createModel(url);
        stage.addObject(level);
        level.setOnLoadEvent(onLoad);
        return level;
    }
}
