public class MenuKeys {
    public static int musicMode=0;
    public static int []pageActions = {10, 10, 10, 11, 12, 13, 14};
    public static int []upActions={21, 22, 23, 24};
    public static int []downActions={19, 20, 21, 22, 23, 24, 25, 26};
    public static int []leftActions={17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
    public static int []rightActions={15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
    public static int []playlist={10, 11, 12, 13, 14};

    public static void resetMusicMode() {
        musicMode=0;
    }
    static public void playEvent(int event) {
        playEvent(event, false);
    }

    static public void playEvent(int event, boolean always) {
        int screen=AppState.current;
        int state=GameController.state;
        switch(event) {
            case 0:
                playSoundLooped(15,1,-1,always);
                break;
            case 1:
                ExitHelper.request(-1,1);
                break;
            case 2:
                if(musicMode ==1) {
                    playTrack(GameController.progress);
                }
                break;
            case 3:
                playSound(6, always);
            case 5:
                resumeMenuMusic(screen,state);
                break;
            case 4:
                if(screen==13) {
                    playSound(6, always);
                    break;
                }
                playSoundLooped(15,1 ,1, always);
                break;
            case 6:
                if(musicMode ==1) {
                    playTrack(GameController.progress);
                }
                else{
                    ExitHelper.request(-1,1);
                }
                break;
            case 8:
                playSound(6, always);
                break;
            case 45:
                if(musicMode ==0) {
                    playSoundLooped(0,1 ,3,false);
                }
                break;
            case 46:
                if(musicMode ==0) {
                    ExitHelper.request(0,1);
                 }
                break;
            case 47:
                ExitHelper.request(-1,1);
                playSound(45, always);
                break;
            default:
                playSound("\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0007\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0001\u0002\u0003\u0004\u0005\u0008\u0009\u0008\uffff\uffff\u0010\uffff\uffff\u0011\uffff\uffff\uffff\u0010\u0005\u0002\uffff\uffff\uffff\u0012".charAt(event), always);
                break;
        }
    }

    public static void resumeMenuMusic(int screen,int state) {
        if(!ExitHelper.isIdle()) {
            if(state==-1){
                if(AppState.current==20) {
                    return;
                }
                playSoundLooped(15,1,-1,false);
            }
        }
    }
    public static void playSound(int id,boolean always){
        if(!ExitHelper.isReady()) {
            return;
        }
        if(id==15||musicMode ==0||always) {
            ExitHelper.request(id,0);
        }
    }

    public static void playSoundLooped(int id, int priority, int loops,boolean always) {
        if(!ExitHelper.isReady()) {
            return;
        }
        if(id==15||musicMode ==0||always) {
            ExitHelper.requestFull(id,0, priority, loops);
        }
    }
    static public void playTrack(int progress) {
        if(musicMode ==1) {
            ExitHelper.request(-1,1);
            if(GameController.mode!=2&&GameController.mode!=3) {
                int track = progress % playlist.length;
                ExitHelper.requestLooped(playlist[track],0,1);
            }
            else{
                ExitHelper.requestLooped(playlist[ByteUtils.randomBelowDefault(playlist.length)],0,1);
            }
        }
    }
}
