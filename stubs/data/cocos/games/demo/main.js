// Entry file of the demo game.
cc.game.onStart = function () {
    cc.log("demo game started");
};
cc.game.run();
