/* Night mode, first step: darkens the page canvas at once; JsCodeOfOpenNightMode then adds the dark style. */
document.documentElement.style.backgroundColor = '#353840';
