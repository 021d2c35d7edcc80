["http://tv.example/back/p3.m3u8","http://tv.example/live/cctv1.m3u8"]
