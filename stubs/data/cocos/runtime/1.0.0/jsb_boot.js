// Boot script of the game runtime 1.0.0: the engine runs it before the game entry file.
var cc = cc || {};
cc.runtimeVersion = "1.0.0";
