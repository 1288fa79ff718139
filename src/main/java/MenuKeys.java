public class MenuKeys {
    public static int menuMode=0;
    public static int []pageActions = {10, 10, 10, 11, 12, 13, 14};
    public static int []upActions={21, 22, 23, 24};
    public static int []downActions={19, 20, 21, 22, 23, 24, 25, 26};
    public static int []leftActions={17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
    public static int []rightActions={15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
    public static int []noActions={10, 11, 12, 13, 14};

    public static void resetMenuMode() {
        menuMode=0;
    }
    static public void dispatchKey(int key) {
        playEvent(key, false);
    }

    static public void playEvent(int action, boolean timed) {
        int tmid=AppState.current;
        int sm=GameController.state;
        switch(action) {
            case 0:
                playSoundLooped(15,1,-1,timed);
                break;
            case 1:
                ExitHelper.request(-1,1);
                break;
            case 2:
                if(menuMode ==1) {
                    playTrack(GameController.progress);
                }
                break;
            case 3:
                playSound(6, timed);
            case 5:
                resumeMenuMusic(tmid,sm);
                break;
            case 4:
                if(tmid==13) {
                    playSound(6, timed);
                    break;
                }
                playSoundLooped(15,1 ,1, timed);
                break;
            case 6:
                if(menuMode ==1) {
                    playTrack(GameController.progress);
                }
                else{
                    ExitHelper.request(-1,1);
                }
                break;
            case 8:
                playSound(6, timed);
                break;
            case 45:
                if(menuMode ==0) {
                    playSoundLooped(0,1 ,3,false);
                }
                break;
            case 46:
                if(menuMode ==0) {
                    ExitHelper.request(0,1);
                 }
                break;
            case 47:
                ExitHelper.request(-1,1);
                playSound(45, timed);
                break;
            default:
                playSound("\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0007\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0001\u0002\u0003\u0004\u0005\u0008\u0009\u0008\uffff\uffff\u0010\uffff\uffff\u0011\uffff\uffff\uffff\u0010\u0005\u0002\uffff\uffff\uffff\u0012".charAt(action), timed);
                break;
        }
    }

    public static void resumeMenuMusic(int tmid,int sm) {
        if(!ExitHelper.isIdle()) {
            if(sm==-1){
                if(AppState.current==20) {
                    return;
                }
                playSoundLooped(15,1,-1,false);
            }
        }
    }
    public static void playSound(int action,boolean keyRepeat){
        if(!ExitHelper.isReady()) {
            return;
        }
        if(action==15||menuMode ==0||keyRepeat) {
            ExitHelper.request(action,0);
        }
    }

    public static void playSoundLooped(int dst, int dialog_type, int curX,boolean keyRepeat) {
        if(!ExitHelper.isReady()) {
            return;
        }
        if(dst==15||menuMode ==0||keyRepeat) {
            ExitHelper.requestFull(dst,0, dialog_type, curX);
        }
    }
    static public void playTrack(int sm) {
        if(menuMode ==1) {
            ExitHelper.request(-1,1);
            if(GameController.mode!=2&&GameController.mode!=3) {
                int selected = sm % noActions.length;
                ExitHelper.requestWith(noActions[selected],0,1);
            }
            else{
                ExitHelper.requestWith(noActions[ByteUtils.randomBelowDefault(noActions.length)],0,1);
            }
        }
    }
}
